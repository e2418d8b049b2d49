/*
 * Supplies the navigation action from the phone login screen to the auth screen as NavDirections
 * that carry only the action id and no arguments.
 */
package com.melrinix.marketing.ui.login;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.melrinix.marketing.R;

public class LoginPhoneFragmentDirections {
  private LoginPhoneFragmentDirections() {
  }

  @NonNull
  public static NavDirections actionLoginPhoneFragmentToLoginAuthFragment() {
    return new ActionOnlyNavDirections(R.id.action_LoginPhoneFragment_to_LoginAuthFragment);
  }
}
