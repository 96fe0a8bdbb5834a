/*
 * Closes editing when the keyboard's Done action or an Enter key event arrives. It hides the soft
 * keyboard and the cursor, and puts back mHint if the field is empty.
 */
package com.ixrotro.mobile.listener;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

public class EditorActionListener implements TextView.OnEditorActionListener  {
     
	EditText mEdit;
	String mHint;
	Context mContext;

	public EditorActionListener(Context context,EditText edit,String hint)
	{
		mEdit= edit;
		mHint = hint;
		mContext = context;
	}
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;  
        // event is null for editor actions that do not come from a key, so it is checked before
        // the key code is read.
        if (actionId == EditorInfo.IME_ACTION_DONE  
                || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
           InputMethodManager imm = (InputMethodManager) mContext. getSystemService(Context.INPUT_METHOD_SERVICE);  
               imm.hideSoftInputFromWindow(mEdit.getWindowToken(), 0);
               //失去焦点
               mEdit.setCursorVisible(false);
		       if (mEdit.getText().toString().equals("")) {
		    	   mEdit.setHint(mHint);
		      }
               
            // Returning true consumes the action; other actions return false, so default handling
            // goes on. Focus stays on the field; only the cursor is hidden.
            handled = true;  
        }  
        
        return handled;  
	}

}
