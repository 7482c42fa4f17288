/*
 * An empty class with no fields or methods, so instances hold nothing.
 */
package com.privetix.lovedating.bean.eventbean;

public class MyMessageManagerBean {
}
