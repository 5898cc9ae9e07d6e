// Stand-in for the Facebook SDK's CallbackManager under its short name e_2.
package com.facebook;

public class e_2 extends CallbackManager {
}
