// Stand-in for AppLovin's mediation adapter, which doesn't resolve from the registries: only its
// class names the network extras of an ad request.
package com.applovin.mediation;

public class ApplovinAdapter {
}
