package com.lk.example;

import com.lk.sdk.LKApplication;

/**
 * The example game's Application: extending LKApplication sets the SDK up at start.
 */
public class ExampleApplication extends LKApplication {
}
