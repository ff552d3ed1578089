/*
 * Stand-in for the Facebook SDK's share content base type, accepted by the ShareButton stand-in.
 */
package com.facebook.share.model;

public abstract class ShareContent {
}
