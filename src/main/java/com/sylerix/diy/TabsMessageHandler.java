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
		    	
		    	String files = msg.getData().getString("txt");					    	
               
            	String positiveLabel = msg.getData().getString("ok");
            	OkDialogClickListener positiveListener = new OkDialogClickListener(this, msg.getData().getString("oaction"));
            	String negativeLabel = msg.getData().getString("cancel");
            	CancelDialogClickListener2 negativeListener = new CancelDialogClickListener2(this, msg.getData().getString("caction"));

            	AlertDialog.Builder bld = new AlertDialog.Builder(OSLWTabs.getInstance())
            		.setCancelable(false);
            	
            	if (positiveLabel != null) {
            		bld = bld.setPositiveButton(positiveLabel, positiveListener); 
            	}
            	
            	if (negativeLabel != null) {
            		bld = bld.setNegativeButton(negativeLabel, negativeListener);            		
            	}            	
            	
            	AlertDialog ad = bld.create();

                  
               	String addMessage = this.tabs.getString(R.string.sylerix);
            	
            	if (files.startsWith("*")) {
            		
            		int secIdx = files.indexOf('*', 1);
            		if (secIdx > 1) {
            			 addMessage = files.substring(1, secIdx);
            			 files = files.substring(secIdx+1);
            		}
            	}
            	
            	ad.setMessage(files);
            	ad.setTitle(addMessage);
            	ad.setIcon(R.drawable.icon);                  	
            	 
                
            	ad.show();
				
		    }
		}
	}
