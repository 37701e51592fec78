/*
 * Public fields for a server response's status, message, body and code.
 */
package com.evmero.applock2020.model;

public class ResponseValue {

  public String status;
  public String message;
  public String response;
  public String statusCode;

}
