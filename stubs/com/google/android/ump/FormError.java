/* Stand-in for the User Messaging Platform (consent; not served here): consent info updates
 * succeed, no form is required and ads may be requested. Called members only. */
package com.google.android.ump;

public class FormError {}
