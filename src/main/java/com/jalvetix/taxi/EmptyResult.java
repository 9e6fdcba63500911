/*
 * A Response subclass with no fields of its own, for replies that carry no data.
 */
package com.jalvetix.taxi;

import com.jalvetix.core.Response;

public class EmptyResult extends Response {
}
