/*
 * GeneralErrorException subtype carrying an ErrorCode and a message, used for push failures.
 */
package com.galdavik.txflexapp.core.pojo;

import com.galdavik.txflexapp.login.models.pojo.loginerrors.ErrorCode;
import com.galdavik.txflexapp.login.models.pojo.loginerrors.GeneralErrorException;

public class PushException extends GeneralErrorException {

  public PushException(ErrorCode errorCode, String message) {
    super(errorCode, message);
  }
}
