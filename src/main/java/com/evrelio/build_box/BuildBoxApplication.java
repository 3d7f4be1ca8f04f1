/*
 * Starts the Spring Boot context and, once run returns, starts the UDP server through its shared
 * instance.
 */
package com.evrelio.build_box;

import com.evrelio.build_box.udp.UdpServer;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

@SpringBootApplication
public class BuildBoxApplication {

	public static void main(String[] args) {
		SpringApplication.run(BuildBoxApplication.class, args);
		UdpServer.getInstance().Start();
	}
}
