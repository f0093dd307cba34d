// Stand-in for the Paper API (see README): only the members this plug-in and its tests call.
package com.destroystokyo.paper.event.server;

public class ServerTickStartEvent extends standin.HostEvent {
}
