/*
 * An empty class with no fields or methods, so instances carry no data.
 */
package com.privetix.lovedating.bean;

public class City {
}
