package de.vc.jfo.pagination;
