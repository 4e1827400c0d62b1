/*
 * Declares an empty class with no fields or methods.
 */
package com.brabera.chat.bean;

public class RedBagMsg {
}
