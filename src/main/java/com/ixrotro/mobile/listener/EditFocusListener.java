/*
 * Shows or hides a placeholder hint and the cursor of one EditText as focus changes. When the
 * field loses focus and is empty, it gets back a hint chosen by view id; when the field gains
 * focus, the hint is cleared.
 */
package com.ixrotro.mobile.listener;

import android.view.View;
import android.widget.EditText;

import com.ixrotro.mobile.R;

public class EditFocusListener implements View.OnFocusChangeListener {
    
	EditText mEditText;
    public EditFocusListener(EditText edit)
    {
    	mEditText = edit;
    	
    }

	

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// The switch reads v's id but changes mEditText, so the listener is meant for the same
		// field it was built with. An id not listed here leaves the cursor visible and the hint
		// unchanged.
		if (!hasFocus) {
			switch (v.getId()) {
			case R.id.registration_input_phone://注册手机号
			case R.id.forgetpwd_phone://忘记密码手机号
				mEditText.setCursorVisible(false);
				 if (mEditText.getText().toString().equals("")) {
					 mEditText.setHint("手机号");
                }
				break;
			case R.id.registration_input_verification://注册验证码
			case R.id.forgetpwd_verification://忘记密码验证码
				 mEditText.setCursorVisible(false);
				 if (mEditText.getText().toString().equals("")) {
					 mEditText.setHint("验证码");
                }
				break;
			case R.id.forgetpwd_newpwd://忘记密码新密码
				 mEditText.setCursorVisible(false);
				 if (mEditText.getText().toString().equals("")) {
					 mEditText.setHint("新密码");
               }
				break;
			case R.id.login_editNum://学号
				 mEditText.setCursorVisible(false);
               if (mEditText.getText().toString().equals("")) {
            	   mEditText.setHint("学号");
              }
				break;
			case R.id.login_editPWD://登录密码
				 mEditText.setCursorVisible(false);
                if (mEditText.getText().toString().equals("")) {
               	 mEditText.setHint("密码");
                }
				break;

			default:
				break;
			}

		} else {
			// This branch runs for any id, so every focus gain clears the hint.
			mEditText.setHint("");
			mEditText.setCursorVisible(true);
		}
	}

}
