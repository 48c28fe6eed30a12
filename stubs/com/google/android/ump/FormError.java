// Stand-in for the User Messaging Platform's form error (see ConsentInformation).
package com.google.android.ump;

public class FormError {
}
