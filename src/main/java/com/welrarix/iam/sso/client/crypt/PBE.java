package com.welrarix.iam.sso.client.crypt;

/**
 * LoginUtil creates one and calls nothing on it, so it has no members.
 */
public class PBE {
}
