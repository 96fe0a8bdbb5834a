package com.ixrotro.mobile.video;

class VideoJsonBean {
    // 视频ID
    public String videoid;
    // 视频名称
    public String videoname;
    // 视频地址
    public String videourl;
    // 是否发帖
    public String videoneedpost;
    // 视频时长
    public String videoplaytime;
}
