/*
 * Describes one preview fetch: the image url and the adapter position of the item that receives
 * it.
 */
package com.sylerix.diy;

final class LoadRequest
{
    final OSLWStoreAdapter adapter;
	
    LoadRequest(OSLWStoreAdapter adapter) { this.adapter = adapter; }
    
    String url;
    int position;
    
}
