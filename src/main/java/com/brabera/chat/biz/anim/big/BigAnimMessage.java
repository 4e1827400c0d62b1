/*
 * Declares an empty class with no fields or methods, so its instances carry no data.
 */
package com.brabera.chat.biz.anim.big;

public class BigAnimMessage {
}
