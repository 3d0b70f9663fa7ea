/*
 * Gson request body that carries a new password together with a reset token, under the keys
 * "password" and "token".
 */
package com.ixlera.sdk.client.model.password;

import com.google.gson.annotations.SerializedName;

public final class PasswordResetConfirmation {

  @SerializedName("password")
  private final String password;

  @SerializedName("token")
  private final String token;

  public PasswordResetConfirmation(String password, String token) {
    this.password = password;
    this.token = token;
  }
}
