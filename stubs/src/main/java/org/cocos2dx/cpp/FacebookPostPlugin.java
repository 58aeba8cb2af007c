/*
 * Stand-in for the cocos2d-x Facebook plugin FacebookPostPlugin, which AmazingMomo only declares as a field type.
 */
package org.cocos2dx.cpp;

public class FacebookPostPlugin {
}
