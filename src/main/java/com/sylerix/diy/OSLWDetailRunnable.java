/*
 * Wraps one OSLWDetail as a Runnable whose run passes it to the static OSLWDetail.loadDetail.
 */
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
            OSLWDetail.loadDetail(detail);
      }

   final OSLWDetail detail;
}
