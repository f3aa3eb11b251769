let a: string = 1;
