/*
 * Empty marker class; ShareGridClickUtil passes a fresh instance of it to the poster popup.
 */
package com.fenralia.app.reslib.enums

class PosterShareBean
