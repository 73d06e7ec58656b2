/*
 * Splits dialog button texts of the form "label;command" and runs commands whose first character
 * selects how they launch. update shows a message through OSLWTabs.showDialogMessage and stores
 * its id in WallpaperEngine.bidFile, so style 1 always shows it and other styles show it only for
 * a new id.
 */
package com.sylerix.diy;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public final class IntentLauncher
{
    private int lastId;

    public IntentLauncher()
    {
    }

    /**
     * Returns the text before the first semicolon, e.g. "Yes;wnews" gives "Yes"; a semicolon at
     * index 0, or none at all, leaves the text whole, and null or empty input gives null.
     */
    private static String trimAtSemicolon(String text)
    {
        if(text != null && text.length() != 0)
        {
            int end = text.indexOf(";");
            if(end > 0)
                text = text.substring(0, end);
        } else
        {
            text = null;
        }
        return text;
    }

    public static void launch(Context context, String command)
    {
        // command must be non-empty; 'w' views the rest as a URI, 'i' uses the rest as an intent
        // action, any other prefix is ignored, and launch failures are swallowed.
        String target = command.substring(1);
        
        switch(command.charAt(0)) {
        case 'w': // (119) // web
            try{
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(target)));
            }catch(Exception e){/*ignore*/}    
            break;
            
        case 'i': // (105) // internal
            try{
                context.startActivity(new Intent(target));
            }catch(Exception e){/*ignore*/}    
            break; 
        default: //do nothing
        }        
    }

    /**
     * Returns the piece after the first semicolon, so "Yes;wnews" gives "wnews"; it returns null
     * when there is no semicolon or the text is null or empty.
     */
    private static String secondPart(String text)
    {
        String part = null;
        if(text != null && text.length() != 0)
        {
            String[] parts = text.split(";");
            if(parts.length >= 2)
                part = parts[1];
        }
        return part;
    }

    public void update(String message, String okText, String cancelText, int id, int style)
    {
        try {
            // If the file cannot be read or parsed, lastId keeps its previous value.
            lastId = Integer.parseInt(DrawUtils.readFirstLine(WallpaperEngine.bidFile));
        }
        catch (Exception ex) {}

        if (style == 1 || id != this.lastId)
        {
            String okAction = secondPart(okText);
            String cancelAction = secondPart(cancelText);
            okText = trimAtSemicolon(okText);
            cancelText = trimAtSemicolon(cancelText);

            OSLWTabs.getInstance().showDialogMessage(message, okText, okAction, cancelText, cancelAction);
        } 
        lastId = id;
        DrawUtils.writeTextFile(WallpaperEngine.bidFile, String.valueOf(lastId));
    }
}
