/*
 * Empty base type that AndroidHybridEntity extends.
 */
package com.solralix.hybridh5.hybridentity;

public class HybridObject {
}
