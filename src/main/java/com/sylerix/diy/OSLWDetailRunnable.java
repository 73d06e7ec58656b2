package com.sylerix.diy;

final class OSLWDetailRunnable implements Runnable
{

   OSLWDetailRunnable(OSLWDetail detail)
   {
      this.detail = detail;
   }

   @Override
   public final void run()
   {
            detail.onRestart();
      }

   final OSLWDetail detail;
}
