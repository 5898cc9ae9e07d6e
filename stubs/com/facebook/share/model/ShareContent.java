// Stand-in for the Facebook SDK's ShareContent: what the share dialog is given. Nothing is shared.
package com.facebook.share.model;

public abstract class ShareContent {
}
