/* Stand-in for the OLAP engine's plug-in interface that tells it where a configuration file is. */
package com.peldelia.olap.ext.config.spi;

public interface IConfigPathLocator {

    String locate();
}
