package com.jalvetix.smeclient.database;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/** A departure/arrival place: a train station or a flight city. */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class Place implements Serializable {
    private String name;
    private String code;
}
