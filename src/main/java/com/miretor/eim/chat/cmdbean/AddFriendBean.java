/*
 * Declares a class with no fields or methods.
 */
package com.miretor.eim.chat.cmdbean;

public class AddFriendBean {
}
