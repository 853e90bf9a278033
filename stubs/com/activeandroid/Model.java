/*
 * Replacement for ActiveAndroid's Model: the base of a row class, read by query.From.
 */
package com.activeandroid;

/**
 * Empty, unlike ActiveAndroid's Model, which adds id, save and delete.
 */
public abstract class Model {
}
