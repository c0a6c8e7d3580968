package com.peltaTor.yifc;

/**
 * The first screen after the splash: the home screen.
 */
public class aftersplashActivity extends homeScreen {
}
