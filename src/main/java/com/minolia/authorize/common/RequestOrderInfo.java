/*
 * Plain holder for order details, all stored as strings.
 */
package com.minolia.authorize.common;

public class RequestOrderInfo {
  public String mOrderInfo = null;
  public String mOrderPrice = null;
  public String mOrderId = null;
}
