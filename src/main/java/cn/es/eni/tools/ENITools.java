/*
 * Declares the class ENITools, which has no fields or methods.
 */
package cn.es.eni.tools;

public class ENITools {

}
