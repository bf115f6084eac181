package com.galrifen.languages;

public final class BuildConfig {
}
