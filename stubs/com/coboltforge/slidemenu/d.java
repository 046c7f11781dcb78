/*
 * Stand-in for the slide-menu library's (com.coboltforge.slidemenu) callback interface, under its
 * obfuscated name d.a: SlideMenu calls a(id) with the id of the item clicked.
 */
package com.coboltforge.slidemenu;

public interface d {

	interface a {
		void a(int id);
	}
}
