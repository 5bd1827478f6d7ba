/*
 * Declares an empty class with no fields, constructors or methods.
 */
package com.galterix.filelocker.config;

public class Settings {
}
