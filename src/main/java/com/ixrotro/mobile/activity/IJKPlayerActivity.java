package com.ixrotro.mobile.activity;

/**
 * JsInterfaces 的默认播放器。IJK 播放引擎没有，这里用平台播放器代替：与 VideoActivity 相同。
 */
public class IJKPlayerActivity extends VideoActivity {
}
