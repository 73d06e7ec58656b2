/*
 * Shows messages as dialogs on the tabs screen. For a bundle whose type is 1003, it builds a
 * non-cancelable AlertDialog from the "txt", "ok", "cancel", "oaction" and "caction" values; other
 * types are ignored.
 */
package com.sylerix.diy;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;

final class TabsMessageHandler extends Handler 
{
    	final OSLWTabs tabs;
    
	    TabsMessageHandler(OSLWTabs tabs) { super(); this.tabs = tabs; }
			
		@Override
		public void handleMessage(Message msg) 
		{
		    
		    switch(msg.getData().getInt("type")) 
		    {
		    	
		    case 1003:
		    	
		    	String message = msg.getData().getString("txt");					    	
               
            	String positiveLabel = msg.getData().getString("ok");
            	OkDialogClickListener positiveListener = new OkDialogClickListener(this, msg.getData().getString("oaction"));
            	String negativeLabel = msg.getData().getString("cancel");
            	CancelActionClickListener negativeListener = new CancelActionClickListener(this, msg.getData().getString("caction"));

            	AlertDialog.Builder builder = new AlertDialog.Builder(OSLWTabs.getInstance())
            		.setCancelable(false);
            	
            	// A null label omits that button, so a message can have zero, one or two buttons.
            	if (positiveLabel != null) {
            		builder = builder.setPositiveButton(positiveLabel, positiveListener); 
            	}
            	
            	if (negativeLabel != null) {
            		builder = builder.setNegativeButton(negativeLabel, negativeListener);            		
            	}            	
            	
            	AlertDialog dialog = builder.create();

                  
               	String title = this.tabs.getString(R.string.sylerix);
            	
            	// A leading "*Title*" sets the title, so "*News*Hello" gives title "News" and
            	// message "Hello". "**Hello" keeps the whole text because the title would be
            	// empty, and in that case the title stays the sylerix string.
            	if (message.startsWith("*")) {
            		
            		int titleEnd = message.indexOf('*', 1);
            		if (titleEnd > 1) {
            			 title = message.substring(1, titleEnd);
            			 message = message.substring(titleEnd+1);
            		}
            	}
            	
            	dialog.setMessage(message);
            	dialog.setTitle(title);
            	dialog.setIcon(R.drawable.icon);                  	
            	 
                
            	dialog.show();
				
		    }
		}
	}
