/*
 * Declares an empty final class with no constants or other members.
 */
package com.velralio.smartdeviceconnector.service;

public final class ServiceConstants {
}
