package com.sylerix.diy;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public final class IntentLauncher
{
    private int lastValue;

    public IntentLauncher()
    {
    }

    private static String trimAtSemicolon(String s)
    {
        if(s != null && s.length() != 0)
        {
            int i = s.indexOf(";");
            if(i > 0)
                s = s.substring(0, i);
        } else
        {
            s = null;
        }
        return s;
    }

    public static void launch(Context context, String intent)
    {
        String target = intent.substring(1);
        
        switch(intent.charAt(0)) {
        case 'w': // (119) // web
            try{
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(target));
                context.startActivity(i);
            }catch(Exception e){/*ignore*/}    
            break;
            
        case 'i': // (105) // internal
            try{
                Intent i = new Intent(target);
                context.startActivity(i);
            }catch(Exception e){/*ignore*/}    
            break; 
        default: //do nothing
        }        
    }

    private static String secondPart(String s)
    {
        String s1 = null;
        if(s != null && s.length() != 0)
        {
            String as[] = s.split(";");
            if(as.length >= 2)
                s1 = as[1];
        }
        return s1;
    }

    public void update(String s, String s1, String s2, int i, int j)
    {
        try {
            lastValue = Integer.parseInt(DrawUtils.readFirstLine(WallpaperEngine.bidFile));
        }
        catch (Exception ex) {}

        if (j == 1 || i != this.lastValue)
        {
            String s3 = secondPart(s1);
            String s4 = secondPart(s2);
            s1 = trimAtSemicolon(s1);
            s2 = trimAtSemicolon(s2);

            OSLWTabs osltabs = OSLWTabs.getInstance();

            osltabs.showDialogMessage(s, s1, s3, s2, s4);
        } 
        lastValue = i;
        DrawUtils.writeTextFile(WallpaperEngine.bidFile, String.valueOf(lastValue));
    }
}
