/*
 * Declares an empty public class with no fields or methods.
 */
package com.miretor.eim.eimview;

public class EimView {

}
