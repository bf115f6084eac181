package com.application.whatsCleanner;

/** Sticky EventBus event that the cleaner screens drop from the bus when they stop. */
public class MessageEvent {
}
