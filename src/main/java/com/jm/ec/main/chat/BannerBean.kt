/*
 * Holds one banner entry as an image string paired with a URL.
 */
package com.jm.ec.main.chat

data class BannerBean(var images : String,var url : String )
