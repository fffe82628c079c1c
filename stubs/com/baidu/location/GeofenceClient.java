// Stand-in for the location service's SDK (a device): only a field's type.
package com.baidu.location;

public class GeofenceClient {
}
