/*
 * Declares an empty class that holds no fields, methods or state.
 */
package com.miretor.eim.chat.bean;

public class BaseChatMsgBean  {

}
