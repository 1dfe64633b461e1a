package com.fendatro.demo.eventbus;

/**
 * Posted when the real-name verification state changed.
 */
public class AuthenticationEvent {
}
