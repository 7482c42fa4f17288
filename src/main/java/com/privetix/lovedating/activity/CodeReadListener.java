package com.privetix.lovedating.activity;

 /**
  * Callback that receives a verification code as a string once it has been read.
  */
 interface CodeReadListener {
    void onReadVerifyCode(String randomNumber);
}
