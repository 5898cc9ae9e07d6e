// Stand-in for the Facebook SDK's FacebookException. The sign-in stand-in never fails, so none is
// ever raised.
package com.facebook;

public class FacebookException extends RuntimeException {
}
