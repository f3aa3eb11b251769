package com.intellij.openapi.util;

public class InvalidDataException extends Exception {
}
