/*
 * Stand-in for the cocos2d-x Facebook plugin FacebookConnectPlugin, which AmazingMomo only declares as a field type.
 */
package org.cocos2dx.cpp;

public class FacebookConnectPlugin {
}
