package com.sollanex.tkb.ui;

/**
 * Marks a loading screen: BaseActivity sets up no title bar for a screen of this type (as for
 * LoginActivity).
 */
public interface LoadingActivity {
}
