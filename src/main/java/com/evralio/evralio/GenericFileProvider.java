/*
 * Subclass of androidx FileProvider that adds no behaviour of its own.
 */
package com.evralio.evralio;

import androidx.core.content.FileProvider;

public class GenericFileProvider extends FileProvider {}
