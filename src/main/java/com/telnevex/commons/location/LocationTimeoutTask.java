/*
 * Reports a timeout failure to the fetcher's listener, if one is set, then stops the fetcher's
 * location request.
 */
package com.telnevex.commons.location;

// Begin class LocationTimeoutTask
class LocationTimeoutTask implements Runnable {
   final IRGLocationFetcher fetcher;
   LocationTimeoutTask(IRGLocationFetcher fetcher) {
       this.fetcher = fetcher;
   }
   
   @java.lang.Override
   public void run() {
      if (null != fetcher.listener) {
         fetcher.listener.onLocationFailed("Location Time out");
      }
      fetcher.stopLocation();
   }
}// End class LocationTimeoutTask
